/*
 * Stand-in for the ACProgress library's constants, which no package registry serves. Only the
 * direction that the activities pass is here.
 */
package cc.cloudist.acplibrary;

public class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 100;
}
