package de.zalriza.efa.api.models.boxconfig;

import de.zalriza.android.tr064.JasonBoxinfo;

/**
 * The box's {@code jason_boxinfo.xml} (HTTP port 80), as the box SDK names tr064's {@link JasonBoxinfo}.
 */
public class JasonBoxInfo extends JasonBoxinfo {
}
