/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.telvovel.video.jodne.wala.apps;

public class SaveVideoActivity {
}
