/*
 * Factory that the component framework calls to build the ReportComponent, whose constructor
 * registers it as the shared instance.
 */
package com.selbevia.evan.report.component;

import com.selbevia.midunovel.component.api.Component;
import com.selbevia.midunovel.component.api.ComponentFactory;

public class ReportComponentFactory extends ComponentFactory {

    @Override
    public Component onCreate() {
        return new ReportComponent();
    }
}
