/*
 * Lists door, relay, arming and task actions, each with a fixed integer code from 0 to 12 in
 * declaration order. typeByCode maps a code back to its constant, and describe returns an English
 * label.
 */
package com.Sydelin.TorvetorGo.objects;

import java.util.HashMap;

public enum ActionType {

	None(0),
	Activate_DeactivateRelay(1),
	ActivateRelay(2),
	DeactivateRelay(3),
	TemporarilyActivateRelay(4),
	ToggleRelay(5),
	Unlock_RelockDoor(6),
	UnlockDoor(7),
    LockDoor(8),
    TemporarilyUnlockDoor(9),
    ToggleDoor(10),
    RequestToArmGranted(11),
    ExecuteTask(12);


    /**
     * For example, UnlockDoor carries 7, so typeByCode.get(7) returns UnlockDoor.
     */
    public final int code;

    // Reverse-lookup map for getting a type from its code
    public static final HashMap<Integer, ActionType> typeByCode = new HashMap<Integer, ActionType>();

    /**
     * Runs after all constants exist; a code with no constant, such as 13, maps to null.
     */
    static
    {
        for (ActionType type : values())
            typeByCode.put(type.code, type);
    }

    private ActionType(int code)
    {
        this.code = code;
    }

	/**
	 * Labels differ from the constant names, e.g. Unlock_RelockDoor gives "Unlock/Lock door". A
	 * null type throws NullPointerException at the switch.
	 */
	public final static String describe(ActionType type)
	{
		String description = "";
		
		switch(type)
		{
			case None:
				description = "None";
				break;
			case Activate_DeactivateRelay:
				description = "Activate/Deactivate relay";
				break;
			case ActivateRelay:
				description = "Activate relay";
				break;
			case DeactivateRelay:
                description = "Deactivate relay";
				break;
			case TemporarilyActivateRelay:
                description = "Temporarily activated relay";
				break;
			case ToggleRelay:
                description = "Toggle relay";
				break;
			case Unlock_RelockDoor:
                description = "Unlock/Lock door";
				break;
			case UnlockDoor:
                description = "Unlock door";
				break;
			case LockDoor:
                description = "Lock door";
				break;
			case TemporarilyUnlockDoor:
                description = "Temporarily unlock door";
				break;
			case ToggleDoor:
                description = "Toggle door lock";
                break;
            case RequestToArmGranted:
                description = "Request to arm granted";
                break;
            case ExecuteTask:
                description = "Execute task";
                break;
		}
		
		return description;
    }
}
