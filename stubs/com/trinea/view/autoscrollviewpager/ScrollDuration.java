/*
 * Stand-in for a constant of the auto-scroll pager widget library (not served here): the time in
 * ms that a page switch takes, which callers add to the page interval.
 */
package com.trinea.view.autoscrollviewpager;

public class ScrollDuration {
    public static int millis = 300;
}
