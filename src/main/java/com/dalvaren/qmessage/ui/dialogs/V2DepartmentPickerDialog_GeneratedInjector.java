/*
 * Hilt entry point that performs field injection on this picker dialog.
 */
package com.dalvaren.qmessage.ui.dialogs;

public interface V2DepartmentPickerDialog_GeneratedInjector {
  void injectV2DepartmentPickerDialog(V2DepartmentPickerDialog v2DepartmentPickerDialog);
}
