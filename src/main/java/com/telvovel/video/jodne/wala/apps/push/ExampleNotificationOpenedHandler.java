/*
 * Empty class that declares no fields or methods.
 */
package com.telvovel.video.jodne.wala.apps.push;

public class ExampleNotificationOpenedHandler {}
