/*
 * IOException subtype, so it travels the OkHttp failure path; RequestRecord.isCancelled checks for
 * it.
 */
package org.quaroro;

import java.io.IOException;

public class CancelledException extends IOException {
}
