/*
 * Takes a fresh install through the splash screen and the consent screen with Robolectric. Three
 * seconds of main-looper time pass before the splash's started intent is read. The consent screen
 * is then built from that same intent, and the permissions from PermissionList.getRWAndLocation
 * are granted before the agree button is clicked.
 */
package com.melvoto.yantai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.melvoto.yantai.activity.firstactivity.AgreementActivity;
import com.melvoto.yantai.activity.firstactivity.LoginActivity;
import com.melvoto.yantai.activity.firstactivity.SplashActivity;
import com.melvoto.yantai.permission.PermissionList;
import com.melvoto.yantai.view.LoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The first run asks for consent, and agreeing leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsAgreementAndAgreeingOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper's clock moves three seconds, so whatever the splash posted within that
        // window runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());

        // Building AgreementActivity from the splash's own intent carries over any extras the
        // splash put in it.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        shadowOf(agreement.getApplication()).grantPermissions(PermissionList.getRWAndLocation());
        LoginButton agree = agreement.findViewById(R.id.bt_agree);
        // The agree button stays disabled until cb_agree is checked, so this click is what proves
        // that consent leads on to Login.
        assertFalse(agree.isEnabled());
        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        agree.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }
}
