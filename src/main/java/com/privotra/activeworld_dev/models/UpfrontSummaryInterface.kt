/*
 * Empty interface in the models package with no members.
 */
package com.privotra.activeworld_dev.models

interface UpfrontSummaryInterface {
    

}
