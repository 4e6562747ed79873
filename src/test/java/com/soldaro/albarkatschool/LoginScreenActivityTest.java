package com.soldaro.albarkatschool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

    @Test
    public void submitWithEmptyFieldsAsksForBoth() {
        LoginScreenActivity activity = Robolectric.setupActivity(LoginScreenActivity.class);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter User Name and Password", ShadowToast.getTextOfLatestToast());
    }
}
