package com.sydatro.forestrygis.event;

/**
 * Has no fields, so an instance carries nothing beyond its type.
 */
public class Placeholder {
}
