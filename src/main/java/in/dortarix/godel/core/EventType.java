// States of the secure payment page that the footer records.
package in.dortarix.godel.core;

/**
 * Plain constants with no fields; any switch over them needs a new case when a constant is added.
 */
public enum EventType {
    WAITING_FRAGMENT,
    REACHED_ACS_STATE,
    REACHED_SEND_SMS_STATE,
    REACHED_OTP_STATE,
    RECEIVED_OTP,
    REACHED_MANUAL_OTP_STATE
}
