/*
 * Checks that a BugReport has its required fields, and repairs a component whose product text is
 * not an integer by searching the loaded component data. repair waits on the component-data
 * Future. It then matches the text against each component's and subcomponent's id or description,
 * first by case-insensitive equality and then by prefix, and returns a copy of the report with the
 * resolved ids. A PartsPicker, when set, shows an error when nothing matches and chooses among
 * several matches. No match, or a cancelled pick, ends in a CancellationException.
 */
package oracle.jdevimpl.bugfiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.javatools.ui.search.SearchMatcher;
import oracle.jdevimpl.bugfiler.component.BugComponentData;
import oracle.jdevimpl.bugfiler.component.Component;
import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;
import oracle.jdevimpl.bugfiler.component.Parts;
import oracle.jdevimpl.bugfiler.component.Product;
import oracle.jdevimpl.bugfiler.component.Subcomponent;

final class BugReportValidator
{
    /**
     * Optional. Without it, no error is shown, and several matches leave the report unchanged.
     */
    private PartsPicker partsPicker;

    public BugReportValidator()
    {
    }

    public void setPartsPicker(final PartsPicker partsPicker)
    {
        this.partsPicker = partsPicker;
    }

    public boolean requiredInformationIsPresent(final BugReport report)
    {
        // The componentCode is not checked here, only the product id. Reports from BugReportPanel
        // have no null values in these fields, because each one is trimmed text or a split part.
        return notEmpty(report.subject()) &&
               notEmpty(report.component().productId()) &&
               notEmpty(report.description().problem()) &&
               notEmpty(report.version());
    }

    private boolean notEmpty(final String s)
    {
        return s.trim().length() > 0;
    }

    public BugReport repair(BugReport report, Future<BugComponentData> componentData)
    {
        return repairMalformedComponent(report, componentData);
    }

    private BugReport repairMalformedComponent(BugReport report, Future<BugComponentData> componentData)
    {
        final BugReportComponent component = report.component();
        // An integer product id is taken to be already resolved, so "123:45" passes unchanged,
        // while "editor" triggers a search.
        if (isNumeric(component.productId())) return report;
        try {
            // get() blocks until the data has loaded. Only the product part, the text before the
            // first colon, is used as the search text. A CancellationException, whether from
            // findComponent or from a cancelled Future, is not caught and reaches the caller.
            final BugReportComponent newComponent = findComponent(component.productId(), componentData.get());
            if (newComponent == null) return report;
            return new BugReport(newComponent,
                                 report.description(),
                                 report.severity(),
                                 report.subject(),
                                 report.version(),
                                 report.tags());
        } catch (InterruptedException e) {
            // When interrupted while waiting, the report is returned unchanged.
            return report;
        } catch (ExecutionException e) {
            // If loading failed, the trace is printed and the report is kept as it was.
            e.printStackTrace();
            return report;
        }
    }

    private BugReportComponent findComponent(final String fuzzyComponent,
                                             final BugComponentData data)
    {
        // Null data yields null, and the caller keeps the original report.
        if (data == null) return null;

        final SearchMatcher exactMatcher = new SearchMatcher() {
            @Override public boolean matches(CharSequence textToSearch)
            {
                return fuzzyComponent.equalsIgnoreCase(textToSearch.toString());
            }
        };
        // Prefix matching is tried only when exact matching finds nothing. For example, "edit"
        // equal to an id "EDIT" stops there, even though "editor" would also match by prefix.
        Collection<Parts> components = findComponent(exactMatcher, data);
        if (components.isEmpty()) {
            components = findComponent(SearchMatcher.getPrefixMatcher(fuzzyComponent, true, true), data);
        }
        Parts parts = null;
        if (components.size() == 0) {
            if (partsPicker != null) {
                partsPicker.error(null,
                                  "Unrecognized Component",
                                  "The specified component was not recognized. Enter a different component, "+
                                  "or use the picker to choose one.");
            }
            // Thrown whether or not a picker is set.
            throw new CancellationException("No component found");
        } else if (components.size() == 1) {
            parts = components.iterator().next();
        } else {
            if (partsPicker != null) {
                // A null choice from the picker is treated as cancellation.
                parts = partsPicker.pickPart(null, components);
                if (parts == null) throw new CancellationException("Cancelled parts picker");
            }
        }
        // parts is null only when several matches were found and no picker was set; null is then
        // returned and the report stays unchanged.
        if (parts != null) {
            return
                new BugReportComponent(parts.product().id(),
                                       parts.component().id(),
                                       safeId(parts.subcomponent()));
        }
        return null;
    }

    private static String safeId(final IdentifiedComponent ic)
    {
        return ic == null ? "" : ic.id();
    }

    /**
     * Walks every product, component and subcomponent. For each component, its subcomponent
     * matches are added before the component's own match, so one component can appear both alone
     * and through its subcomponents.
     */
    private Collection<Parts> findComponent(final SearchMatcher matcher,
                                            final BugComponentData data)
    {
        Collection<Parts> matches = new ArrayList<Parts>();
        for (final Product p : data.products()) {
            for (final Component c : data.components(p)) {
                for (final Subcomponent s : data.subcomponents(c)) {
                    if (matches(matcher, s)) matches.add(new Parts(p, c, s));
                }
                if (matches(matcher, c)) matches.add(new Parts(p, c, null));
            }
        }
        return matches;
    }

    private boolean matches(final SearchMatcher matcher, final IdentifiedComponent ic)
    {
        // A part matches on either its id or its description.
        return matcher.matches(ic.id()) || matcher.matches(ic.description());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, an empty string or a value outside
     * the int range, so those give false; "-5" gives true.
     */
    private static boolean isNumeric(final String s)
    {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
