package com.belvitor.belroto.client.audio.volume;

import com.belvitor.belroto.client.audio.AudioClient;
import com.belvitor.belroto.client.audio.VolumeListener;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Panel;
import java.util.Vector;

/**
 * Volume control that forwards levels to SoundVolumePanel and follows the panel's enabled state.
 */
public final class VolumeControlPanel extends Panel implements VolumeListener {
   @Override
   public final void addVolumeSample(int level) {
      ((Vector)null).addElement(new Integer(level));
   }

   @Override
   public final void setVolumeLevel(int level) {
      SoundVolumePanel.updateLevel(level);
   }

   @Override
   public final void setActive(boolean active) {
      // The control is enabled only when activation is requested and this panel itself is enabled.
      if(active && super.isEnabled()) {
         ((Button)null).setEnabled(true);
      } else {
         ((Button)null).setEnabled(false);
      }

   }

   @Override
   public final void setEnabled(boolean enabled) {
      // The superclass is updated first so that setActive's isEnabled check sees the new value.
      super.setEnabled(enabled);
      this.setActive(enabled);
      // Disabling the panel also mutes audio.
      if(!enabled) {
         ((AudioClient)null).mute();
      }

   }

   @Override
   public final Dimension getPreferredSize() {
      Dimension super_minimum_size = super.getMinimumSize();
      int ret_height = this.getSize().height;
      // Height is the largest of the current, minimum and preferred heights; width stays at the
      // current width.
      ret_height = super_minimum_size.height > ret_height?super_minimum_size.height:ret_height;
      ret_height = super.getPreferredSize().height > ret_height?super.getPreferredSize().height:ret_height;
      int ret_width = this.getSize().width;
      return new Dimension(ret_width, ret_height);
   }
}
