/*
 * Checks that xorEncrypt changes a string mixing ASCII and Chinese, that xorDecrypt turns the
 * result back into the exact input, and that an empty input encrypts to null.
 */
package com.sysavio.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OneTimePadUtilTest {

    @Test
    public void decryptGivesBackWhatEncryptHid() {
        String hidden = OneTimePadUtil.xorEncrypt("report密码1");
        assertNotEquals("report密码1", hidden);
        assertEquals("report密码1", OneTimePadUtil.xorDecrypt(hidden));
        assertNull(OneTimePadUtil.xorEncrypt(""));
    }
}
