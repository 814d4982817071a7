/*
 * Builds this vertical character field from machine data, with the formal character name resource
 * and parameters filled by MBParamsCharacter.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCharacter;

/*
   CharacterVX（文字項目（たて））クラス (type 3, mode 0x2000)
 */
public class CharacterVX extends CharacterV {

    public CharacterVX(MBData mbData) {
        super();
        // Assigned ahead of init, which is given this.
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_character;
        mbParams = new MBParamsCharacter().init(this, mbData);
    }
}
