package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

/**
 * シート上のフィールド (印として付ける型。振る舞いは MBField が持つ)
 */
public interface FieldInterface {
}
