/*
 * Holds fixed strings for event names and event parameter keys in a companion object, so they are
 * read as FlurryUtils.EVENT_... without creating an instance. Customer screen and action events
 * come first, then events for completed bookings and purchases, then the parameter keys. Each
 * value is an exact string, so editing one changes the string that every user of that constant
 * passes on.
 */
package com.privotra.primelane.utils

class FlurryUtils {

    /**
     * These are plain vals rather than const, so Kotlin generates getters, and Java callers reach
     * them through FlurryUtils.Companion.
     */
    companion object {
        // Customer Events
        val EVENT_SIGNUP_SUCCESS = "Signup_Success"
        val EVENT_BOOK_CLASS = "Customer_Book_Class"
        val EVENT_CUSTOMER_SCHEDULE = "Customer_Schedule"
        val EVENT_CUSTOMER_MANAGE_BOOKINGS = "Customer_Manage_Bookings"
        val EVENT_CUSTOMER_AWARDS = "Customer_Awards"
        val EVENT_CLASS_GALLERY = "Customer_Class_Gallery"
        val EVENT_PATHWAYS = "Customer_Pathways"
        val EVENT_MAKEUP_CLASS = "Customer_Makeup_Class"
        val EVENT_DIGITAL_MEMBERSHIP = "Customer_Digital_Membership"
        val EVENT_CUSTOMER_EDIT_PROFILE = "Customer_Edit_Profile"
        val EVENT_CUSTOMER_STUDENT_LIST = "Customer_Student_List"
        val EVENT_CUSTOMER_RELATIVE_LIST = "Customer_Relative_List"

        /**
         * Billing, payment, booking and account events, using the same Customer_ naming as the
         * group above.
         */
        val EVENT_CUSTOMER_BILLING_DETAILS = "Customer_Billing_Details"
        val EVENT_CUSTOMER_CLASS_BOOKING_SUMMARY = "Customer_Class_Booking_Summary"
        val EVENT_CUSTOMER_PAYMENT_SUMMARY = "Customer_Payment_Summary"
        val EVENT_CUSTOMER_BUY_MEMBERSHIP = "Customer_Buy_Membership"
        val EVENT_CUSTOMER_BUY_VISIT_PASS = "Customer_Buy_Visit_Pass"
        val EVENT_CUSTOMER_BOOK_SESSION = "Customer_Book_Session"
        val EVENT_CUSTOMER_CHANGE_PIN = "Customer_Change_Pin"
        val EVENT_CUSTOMER_MESSENGER = "Customer_Messenger"
        val EVENT_CUSTOMER_CONTACT_CENTER = "Customer_Contact_Center"

        /**
         * Past-tense names mark finished bookings and purchases rather than screens that were
         * opened.
         */
        val EVENT_CLASS_BOOKED = "Class_Booked"
        val EVENT_SESSION_BOOKED = "Session_Booked"
        val EVENT_MEMBERSHIP_PURCHASED = "Membership_Purchased"
        val EVENT_VISIT_PASS_PURCHASED = "Visit_Pass_Purchased"

        // Event Params
        val PARAM_CODE = "Code"
        /**
         * Keys for values attached to an event, not event names.
         */
        val PARAM_CLASS_TYPE = "Class_Type"
        val PARAM_PAYMENT_OPTION = "Payment_Option"
        val PARAM_PROMOTION_CODE = "Promotion_Code"
    }
}
