package com.dravaza.frmcommon.util;

/**
 * Declares no members, so it holds no state or behaviour.
 */
class JndiUtil$0 {
}
