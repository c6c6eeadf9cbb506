package com.litesuits.orm.db.enums;

/**
 * Stand-in for LiteOrm's AssignType (not served).
 */
public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
