/*
 * Builds the inner-arch character field from machine data, using the formal character name
 * resource and parameters filled by MBParamsCharacterArc.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCharacterArc;

/*
   CharacterArcInner（文字項目（アーチ・内周））クラス (type 2)
 */
public class CharacterArcInner extends CharacterArc {

    public CharacterArcInner(MBData mbData) {
        super();
        // Set before init, which is handed this, runs.
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_character;
        mbParams = new MBParamsCharacterArc().init(this, mbData);
    }
}
