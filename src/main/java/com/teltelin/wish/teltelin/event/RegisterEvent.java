/*
 * Event payload with one public boolean and no behavior.
 */
package com.teltelin.wish.teltelin.event;

public class RegisterEvent {
    //注册成功
    public boolean isRegisterSuccess;
}
