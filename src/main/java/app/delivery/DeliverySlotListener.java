/*
 * Callback contract for delivery slot choices: a slot picked, a time within a slot picked, or the
 * selection cleared.
 */
package app.delivery;

import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;

public interface DeliverySlotListener
{
  void onSlotSelected(DeliverySlot slot);
  
  void onSlotTimeSelected(DeliverySlotTime slotTime);
  
  void onSlotsCleared();
}
