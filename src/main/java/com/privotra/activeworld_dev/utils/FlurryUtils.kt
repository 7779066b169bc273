/*
 * Defines analytics event names and parameter keys as companion properties, so callers share one
 * spelling for each string. Event names come first, then parameter keys. They are plain vals, not
 * const, so they are read through the companion rather than inlined.
 */
package com.privotra.activeworld_dev.utils

class FlurryUtils {

    companion object {
        //Events
        val EVENT_SIGNUP_SUCCESS = "Signup_Success"
        val EVENT_BOOK_CLASS = "Customer_Book_Class"
        val EVENT_CUSTOMER_SCHEDULE = "Customer_Schedule"
        val EVENT_CUSTOMER_MANAGE_BOOKINGS = "Customer_Manage_Bookings"
        val EVENT_CUSTOMER_AWARDS = "Customer_Awards"
        /**
         * The values for this constant and the next five include Customer_, although their
         * constant names leave out CUSTOMER.
         */
        val EVENT_CLASS_GALLERY = "Customer_Class_Gallery"
        val EVENT_CLASS_WAITLIST = "Customer_Class_Waitlist"
        val EVENT_SESSION_WAITLIST = "Customer_Session_Waitlist"
        val EVENT_PATHWAYS = "Customer_Pathways"
        val EVENT_MAKEUP_CLASS = "Customer_Makeup_Class"
        val EVENT_DIGITAL_MEMBERSHIP = "Customer_Digital_Membership"
        val EVENT_CUSTOMER_EDIT_PROFILE = "Customer_Edit_Profile"
        val EVENT_CUSTOMER_STUDENT_LIST = "Customer_Student_List"
        val EVENT_CUSTOMER_RELATIVE_LIST = "Customer_Relative_List"
        val EVENT_CUSTOMER_BILLING_DETAILS = "Customer_Billing_Details"
        val EVENT_CUSTOMER_CLASS_BOOKING_SUMMARY = "Customer_Class_Booking_Summary"
        val EVENT_CUSTOMER_PAYMENT_SUMMARY = "Customer_Payment_Summary"
        val EVENT_CUSTOMER_BUY_MEMBERSHIP = "Customer_Buy_Membership"
        val EVENT_CUSTOMER_BUY_VISIT_PASS = "Customer_Buy_Visit_Pass"
        val EVENT_CUSTOMER_BOOK_SESSION = "Customer_Book_Session"
        val EVENT_CUSTOMER_CHANGE_PIN = "Customer_Change_Pin"
        val EVENT_CUSTOMER_MESSENGER = "Customer_Messenger"
        val EVENT_CUSTOMER_CONTACT_CENTER = "Customer_Contact_Center"
        val EVENT_CUSTOMER_CHANGE_CENTER = "Customer_Change_Center"
        val EVENT_CUSTOMER_BOOK_SESSION_LOAD_MORE = "Session_Load_More"
        val EVENT_CLASS_BOOKED = "Class_Booked"
        val EVENT_SESSION_BOOKED = "Session_Booked"
        val EVENT_MEMBERSHIP_PURCHASED = "Membership_Purchased"
        val EVENT_VISIT_PASS_PURCHASED = "Visit_Pass_Purchased"

        //Params
        val PARAM_CODE = "App_Code"
        val PARAM_CLASS_TYPE = "Class_Type"
        val PARAM_PAYMENT_OPTION = "Payment_Option"
        val PARAM_PROMOTION_CODE = "Promotion_Code"
        val PARAM_CENTRE = "Centre"
        val PARAM_ACTIVITY = "Activity"
        val PARAM_PROGRAM = "Program"
        val PARAM_LEVEL = "Level"
        val PARAM_TYPES = "Types"
        /**
         * These time keys are written without the underscore that the other multiword keys use.
         */
        val PARAM_START_TIME = "StartTime"
        val PARAM_END_TIME = "EndTime"
        val PARAM_TIMES = "Times"
    }

}
