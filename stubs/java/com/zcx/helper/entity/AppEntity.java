// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.entity;

import java.io.Serializable;

/** Base of the entities stored in SQLiteTables. */
public class AppEntity implements Serializable {
}
