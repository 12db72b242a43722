// The editor's transition themes, each naming the effects its frames are drawn with.
package com.evvazo.firephotoeeffectmoviemaker.bryan;

import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT;

import java.util.ArrayList;

/**
 * Each constant wraps one EFFECT; Default and Shine both use FADE, and the rest use the effect of
 * matching name.
 */
public enum COM_EVVAZO_Square_Animane {
    Default(EFFECT.FADE), Jalousie_BT(EFFECT.JALOUSIE_BT), Jalousie_LR(EFFECT.JALOUSIE_LR),
    Roll2D_BT(EFFECT.ROLL_2D_BT), Roll2D_LR(EFFECT.ROLL_2D_LR), Roll2D_Rl(EFFECT.ROLL_2D_RL), Roll2D_TB(EFFECT.ROLL_2D_TB),
    RollInTurn_BT(EFFECT.ROLL_IN_TURN_BT), RollInTurn_LR(EFFECT.ROLL_IN_TURN_LR),
    RollInTurn_RL(EFFECT.ROLL_IN_TURN_RL), RollInTurn_TB(EFFECT.ROLL_IN_TURN_TB),
    SepartConbine_BT(EFFECT.SEPART_CONBINE_BT), SepartConbine_LR(EFFECT.SEPART_CONBINE_LR),
    SepartConbine_RL(EFFECT.SEPART_CONBINE_RL), SepartConbine_TB(EFFECT.SEPART_CONBINE_TB),
    Whole3D_BT(EFFECT.WHOLE_3D_BT), Whole3D_LR(EFFECT.WHOLE_3D_LR), Whole3D_RL(EFFECT.WHOLE_3D_RL), Whole3D_TB(EFFECT.WHOLE_3D_TB),
    Shine(EFFECT.FADE);

    /**
     * EFFECT constants are shared objects, so two themes holding FADE hold the same instance,
     * along with its w and h.
     */
    final EFFECT effect;

    COM_EVVAZO_Square_Animane(EFFECT effect) {
        this.effect = effect;
    }

    /**
     * Builds a new one-element list on each call, so a caller may change it without affecting the
     * enum or other callers.
     */
    public ArrayList<EFFECT> getTheme() {
        ArrayList<EFFECT> list = new ArrayList<>();
        list.add(effect);
        return list;
    }
}
