package com.teldarex.viewer.actions;

/**
 * Empty class without members.
 */
class OoOOClosure
{
}
