/*
 * Hilt entry point that performs field injection on this picker dialog.
 */
package com.dalvaren.qmessage.ui.dialogs;

public interface V2EmployeePickerDialog_GeneratedInjector {
  void injectV2EmployeePickerDialog(V2EmployeePickerDialog v2EmployeePickerDialog);
}
