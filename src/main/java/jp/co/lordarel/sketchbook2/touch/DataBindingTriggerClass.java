/*
 * Declares an empty public class with no fields or methods.
 */
package jp.co.lordarel.sketchbook2.touch;

public class DataBindingTriggerClass {
}
