package com.velbenia.android.ui.fragment.tab4;

/**
 * The user picked a new avatar; carries its URL.
 */
public class AvatarChangedEvent {
    private String message;

    public AvatarChangedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
