/*
 * Declares an empty class that holds no state or methods.
 */
package com.privotra.primelane.api

class HomeActivitiesAPI {
}
