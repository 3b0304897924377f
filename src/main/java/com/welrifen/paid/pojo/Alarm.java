package com.welrifen.paid.pojo;

/**
 * Base type of AlarmSettings. AlarmSettings relies on no member of it.
 */
public class Alarm {

}
