/*
 * Stand-in for XHConstants of the rtc sdk (com.selrobex.starrtcsdk.api), which no registry serves. The
 * app names these enums only as types, so they declare no constants.
 */
package com.selrobex.starrtcsdk.api;

public class XHConstants {
    public enum XHCropTypeEnum {
    }

    public enum XHRtcMediaTypeEnum {
    }
}
