/*
 * Plain JUnit tests of two helpers. fixMobileNumber gives the local 01 form whether a number
 * starts with +88, 88 or neither, and incUserCounter adds one to a numeric id with carry, so
 * 100009 becomes 100010 and 199999 becomes 200000.
 */
package com.torrotec.blenddo_itbd.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void mobileNumberTakesOneForm() {
        assertEquals("01712345678", Utils.fixMobileNumber("+8801712345678"));
        assertEquals("01712345678", Utils.fixMobileNumber("8801712345678"));
        assertEquals("01712345678", Utils.fixMobileNumber("01712345678"));
    }

    @Test
    public void userIdCountsUpWithCarry() {
        assertEquals("100002", Utils.incUserCounter(new StringBuilder("100001")));
        assertEquals("100010", Utils.incUserCounter(new StringBuilder("100009")));
        assertEquals("200000", Utils.incUserCounter(new StringBuilder("199999")));
    }
}
