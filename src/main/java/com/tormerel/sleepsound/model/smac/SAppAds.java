/*
 * An empty type with no fields and no methods.
 */
package com.tormerel.sleepsound.model.smac;

public class SAppAds {
}
