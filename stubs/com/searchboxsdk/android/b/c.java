package com.searchboxsdk.android.b;

/**
 * Stand-in for the search box SDK's response base class, which is not rebuilt here: BaseResponse
 * extends it and needs nothing from it.
 */
public abstract class c
{
}
