/*
 * Declares ViewReferralsAPI as an empty class with no members.
 */
package com.privotra.primelane.api

class ViewReferralsAPI
