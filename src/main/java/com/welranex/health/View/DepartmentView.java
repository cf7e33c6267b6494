/*
 * Screen callback that receives the list of Department records once they are loaded.
 */
package com.welranex.health.View;

import com.welranex.health.Model.Department;

import java.util.List;

public interface DepartmentView extends View {
    void showDepartment(List<Department> departments);
}
