/*
 * Checks PaymentStatus on JSON answers that carry a transStatus field. "01" counts as paid only
 * and "02" as failed only. fromCode maps "06" to REFUNDSUCC and returns null for the unknown "09".
 */
package com.zaltedex.express.smc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The express pay answer's status codes: paid, failed, and what counts as failed. */
@RunWith(RobolectricTestRunner.class)
public class PaymentStatusTest {

    @Test
    public void statusCodesOfTheAnswer() {
        assertTrue(PaymentStatus.isSuccessJson("{\"transStatus\":\"01\"}"));
        assertFalse(PaymentStatus.isFailJson("{\"transStatus\":\"01\"}"));
        assertTrue(PaymentStatus.isFailJson("{\"transStatus\":\"02\"}"));
        assertFalse(PaymentStatus.isSuccessJson("{\"transStatus\":\"02\"}"));
        assertEquals(PaymentStatus.REFUNDSUCC, PaymentStatus.fromCode("06"));
        assertNull(PaymentStatus.fromCode("09"));
    }

    @Test
    public void waitingIsNeitherPaidNorFailed() {
        assertFalse(PaymentStatus.isSuccessJson("{\"transStatus\":\"00\"}"));
        // "00" is neither paid nor failed, so a caller that checks both sees an answer still
        // waiting.
        assertFalse(PaymentStatus.isFailJson("{\"transStatus\":\"00\"}"));
    }

    @Test
    public void noReadableStatusCountsAsFailed() {
        // A null answer, text that is not JSON and an unknown code such as "99" all count as
        // failed. An object without transStatus is not counted as paid.
        assertTrue(PaymentStatus.isFailJson(null));
        assertTrue(PaymentStatus.isFailJson("not json"));
        assertTrue(PaymentStatus.isFailJson("{\"transStatus\":\"99\"}"));
        assertFalse(PaymentStatus.isSuccessJson("{}"));
    }
}
