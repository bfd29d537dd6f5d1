/*
 * Pins MD5Util.MD5 to the lowercase hex digest of a string's UTF-8 bytes for an ASCII and a
 * Chinese input, and to null for null input.
 */
package com.telvira.etaoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvira.etaoxue.AppTestBase;
import com.telvira.etaoxue.utils.MD5Util;

import org.junit.Test;

public class MD5UtilTest extends AppTestBase {

	@Test
	public void digestsTheUtf8BytesAsLowerCaseHex() {
		assertEquals("e14fcd72fc01736928c70c08a0328de5", MD5Util.MD5(PASSWORD));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.MD5("中文"));
		assertNull(MD5Util.MD5(null));
	}
}
