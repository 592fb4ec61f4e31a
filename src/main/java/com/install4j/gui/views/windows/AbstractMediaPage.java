package com.install4j.gui.views.windows;

import com.install4j.gui.views.platforms.PlatformType;
import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.jre.settings.MediaSubPageModel;

public abstract class AbstractMediaPage extends PlatformType {
    private MediaSubPageModel subPage;

    protected AbstractMediaPage(String name) {
        super(name);
    }

    public MediaSubPageModel getSubPage() {
        return subPage;
    }

    @Override
    protected void createModels() {
        super.createModels();
        WizardContext2 model = getConfiguration();
        subPage = new MediaSubPageModel(model);
        subPage.setExpanded(true);
    }
}
