package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK: the ad zone that a request named.
 */
public class AdColonyZone {
}
