// Stand-in for the game's SoundEvents (see README): the sounds SporeTweaks plays, named by their use.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12442_ = new SoundEvent("crumble");
    public static final SoundEvent f_11913_ = new SoundEvent("rumble");
    public static final SoundEvent f_215779_ = new SoundEvent("groan");
    public static final SoundEvent f_215781_ = new SoundEvent("roar");
}
