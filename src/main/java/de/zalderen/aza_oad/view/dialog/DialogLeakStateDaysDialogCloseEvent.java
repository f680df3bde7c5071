/*
 * Close event of a leak-state days dialog that also carries the number of days chosen.
 */
package de.zalderen.aza_oad.view.dialog;

public class DialogLeakStateDaysDialogCloseEvent extends DialogCloseEvent
{
	private final int selectedDays;

	public DialogLeakStateDaysDialogCloseEvent(Object source, int selectedDays)
	{
		super(source);
		this.selectedDays = selectedDays;
	}

	public int getSelectedDays()
	{
		return selectedDays;
	}
}
