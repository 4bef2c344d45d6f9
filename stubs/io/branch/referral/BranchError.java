// Stand-in for the Branch SDK's BranchError (io.branch.referral): the error an init listener gets.
package io.branch.referral;

/**
 * Empty here; Branch's BranchError carries a message and an error code.
 */
public class BranchError {
}
