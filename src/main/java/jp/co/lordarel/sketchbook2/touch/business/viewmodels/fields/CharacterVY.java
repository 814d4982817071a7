/*
 * Builds this vertical character field from machine data, with the formal character name resource
 * and parameters filled by MBParamsCharacter.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCharacter;

/*
   CharacterVY（文字項目（たて））クラス (type 4, mode 0x1000)
 */
public class CharacterVY extends CharacterV {

    public CharacterVY(MBData mbData) {
        super();
        // Set ahead of the init call that receives this.
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_character;
        mbParams = new MBParamsCharacter().init(this, mbData);
    }
}
