package com.bea.console.utils.table;

/**
 * The state of the table a collection is built for.
 */
public class TableContext {
}
