/*
 * Stand-in for StarAudioConfig of the rtc sdk (com.selrobex.starrtcsdk.core.live); the app names it
 * only as a type.
 */
package com.selrobex.starrtcsdk.core.live;

public class StarAudioConfig {
}
