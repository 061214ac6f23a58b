/*
 * Places a SoundVolumePanel beside a Talk button and routes meter input to it. Samples are
 * appended to the Vector that the meter's thread drains, and levels go to the meter's static
 * updateLevel. Enabling or disabling the panel also switches the button, and disabling mutes the
 * audio client.
 */
package com.belvitor.belroto.client.audio.volume;

import com.belvitor.belroto.client.audio.AudioClient;
import com.belvitor.belroto.client.audio.VolumeListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Panel;
import java.util.Vector;

public final class VolumeControlPanel extends Panel implements VolumeListener {
   /**
    * Shared with the meter built in the constructor; this class only appends to it, and the meter
    * thread only removes from it.
    */
   private Vector volumeData = new Vector();
   private Button talkButton;
   private AudioClient audioClient;

   public VolumeControlPanel(AudioClient audioClient) {
      this.audioClient = audioClient;
      this.talkButton = new Button("Talk");
      this.setLayout(new BorderLayout());
      this.add(new SoundVolumePanel(this.volumeData), BorderLayout.CENTER);
      this.add(this.talkButton, BorderLayout.EAST);
   }

   @Override
   public final void addVolumeSample(int level) {
      this.volumeData.addElement(new Integer(level));
   }

   @Override
   public final void setVolumeLevel(int level) {
      // Static call: it reaches the most recently built SoundVolumePanel, which is this panel's
      // meter only if no later one was created.
      SoundVolumePanel.updateLevel(level);
   }

   @Override
   public final void setActive(boolean active) {
      // The button is enabled only when both the argument and this panel are enabled.
      if(active && super.isEnabled()) {
         this.talkButton.setEnabled(true);
      } else {
         this.talkButton.setEnabled(false);
      }

   }

   @Override
   public final void setEnabled(boolean enabled) {
      // super.setEnabled runs first so setActive sees the new state; the other order would leave
      // the button off after enabling.
      super.setEnabled(enabled);
      this.setActive(enabled);
      if(!enabled) {
         this.audioClient.mute();
      }

   }

   @Override
   public final Dimension getPreferredSize() {
      // Height is the largest of the current, minimum and preferred heights (0, 30 and 40 give
      // 40); width stays the current width.
      Dimension super_minimum_size = super.getMinimumSize();
      int ret_height = this.getSize().height;
      ret_height = super_minimum_size.height > ret_height?super_minimum_size.height:ret_height;
      ret_height = super.getPreferredSize().height > ret_height?super.getPreferredSize().height:ret_height;
      int ret_width = this.getSize().width;
      return new Dimension(ret_width, ret_height);
   }
}
