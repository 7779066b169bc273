/*
 * Mutable record of document fields for one centre, pairing a Pdf and a Doc string for each kind
 * of form or payment agreement; ids start at 0 and every document field starts empty.
 */
package com.privotra.activeworld_dev.models

class TermsAndConditions {
    var centreId = 0
    var id = 0
    /**
     * Each Pdf field has a Doc twin with the same prefix, so a new document kind needs both.
     */
    var registrationPdf = ""
    var registrationDoc = ""
    var onboardingDocumentPdf = ""
    var onboardingDocumentDoc = ""
    var dsBookingPaymentPdf = ""
    var dsBookingPaymentDoc = ""
    var stripePaymentPdf = ""
    var stripePaymentDoc = ""
    var upfrontPaymentPdf = ""
    var upfrontPaymentDoc = ""
    var membershipPackageDsPdf = ""
    var membershipPackageDsDoc = ""
    var membershipPackageUpfrontPdf = ""
    var membershipPackageUpfrontDoc = ""
    var facilityBookingPdf = ""
    var facilityBookingDoc = ""
    var sessionBookingPdf = ""
    var sessionBookingDoc = ""
}
