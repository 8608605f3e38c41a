/*
 * Names the product, component and optional subcomponent a bug is filed against, as three strings
 * with value equality. It also gives a colon-joined text form that BugReportPanel shows in its
 * component combo and later splits back apart. Of the three strings, only componentCode is checked
 * by the constructor.
 */
package oracle.jdevimpl.bugfiler;

import net.jcip.annotations.Immutable;

import oracle.ide.util.ObjectUtils;

/**
 * Identifies the component that bug is being reported against.
 */
@Immutable
final class BugReportComponent {
    private final String productId;
    private final String componentCode;
    private final String subcomponentCode;

    public BugReportComponent(final String productId, final String componentCode)
    {
        // Leaves subcomponentCode null.
        this(productId, componentCode, null);
    }

    public BugReportComponent(final String productId, final String componentCode,
                              final String subcomponentCode)
    {
        // Only componentCode goes through this check; productId and subcomponentCode are stored as
        // given, including null.
        ObjectUtils.checkNotNull(componentCode, "componentCode is null");
        this.productId = productId;
        this.componentCode = componentCode;
        this.subcomponentCode = subcomponentCode;
    }

    public String productId()
    {
        return productId;
    }

    public String componentCode()
    {
        return componentCode;
    }

    public String subcomponentCode()
    {
        return subcomponentCode;
    }

    public int hashCode()
    {
        return ObjectUtils.hashCode(new Object[]{productId, componentCode, subcomponentCode});
    }

    public boolean equals(final Object o)
    {
        if (!(o instanceof BugReportComponent)) {
            return false;
        }
        final BugReportComponent c = (BugReportComponent)o;
        return ObjectUtils.equal(this.componentCode, c.componentCode) &&
          ObjectUtils.equal(this.subcomponentCode, c.subcomponentCode) &&
          ObjectUtils.equal(this.productId, c.productId);
    }

    @Override
    public String toString()
    {
        return String.format("BugComponent[productId=%s,componentCode=%s,subcomponentCode=%s",
                             productId, componentCode, subcomponentCode);
    }

    /**
     * Joins the parts with colons; for example ("P", "C", null) gives "P:C" and ("P", "C", "S")
     * gives "P:C:S".
     */
    public String toDelimitedString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(productId()).append(":").append(componentCode());
        // An empty or whitespace-only subcomponent is left out along with its colon, so ("P", "C",
        // " ") also gives "P:C".
        if (subcomponentCode() != null && subcomponentCode().trim().length() > 0) {
            sb.append(":").append(subcomponentCode());
        }
        return sb.toString();
    }
}
