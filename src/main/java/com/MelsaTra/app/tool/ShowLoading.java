/*
 * Declares a public class with no declared members.
 */
package com.MelsaTra.app.tool;

public class ShowLoading {
}
