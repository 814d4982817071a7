/*
 * Builds the outer-arch character field from machine data, using the formal character name
 * resource and parameters filled by MBParamsCharacterArc.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCharacterArc;

/*
   CharacterArcOuter（文字項目（アーチ・外周））クラス (type 1)
 */
public class CharacterArcOuter extends CharacterArc {

    public CharacterArcOuter(MBData mbData) {
        super();
        // Assigned before init, which receives this, is called.
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_character;
        mbParams = new MBParamsCharacterArc().init(this, mbData);
    }
}
