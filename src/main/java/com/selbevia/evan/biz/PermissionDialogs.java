package com.selbevia.evan.biz;

/**
 * Declares no members. The dialog emitters are the numbered classes next to it.
 */
public class PermissionDialogs {
}
