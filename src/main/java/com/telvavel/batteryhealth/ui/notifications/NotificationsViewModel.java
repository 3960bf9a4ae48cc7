/*
 * A ViewModel subclass with no fields or methods of its own.
 */
package com.telvavel.batteryhealth.ui.notifications;

import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {
}
