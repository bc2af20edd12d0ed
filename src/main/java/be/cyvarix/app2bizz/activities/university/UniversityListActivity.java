/*
 * Groups the Subjects passed in the intent into sections named after each subject's category and
 * shows them in an expandable list. Subjects with category_id 0 go into one extra section at the
 * end. recupComponents reads the title and the subject list; initializeComponents builds the
 * sections and then expands every group. The anonymous adapter fills each header with a name and
 * count, and each row with name, duration and image. Tapping a row opens UniversityDetailsActivity
 * with that Subject passed serialized.
 */
package be.cyvarix.app2bizz.activities.university;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.expandable.Section;
import be.cyvarix.app2bizz.adapters.expandable.UniversalExpandableListAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Subject;

import java.util.ArrayList;

import org.holoeverywhere.widget.ExpandableListView;

@SuppressLint("DefaultLocale")
public class UniversityListActivity extends App2BizzSherlockActivity
{
    private UniversalExpandableListAdapter adapter;
    private ExpandableListView liste;
    /**
     * Filled by createSections in the order categories are first seen. The adapter is built on
     * this same list.
     */
    private ArrayList<Section> sections = new ArrayList<Section>();
    private ArrayList<Subject> subjects = new ArrayList<Subject>();
    String title;
    

    @Override
    protected int getLayoutId()
    {
        return R.layout.university_list_v2_layout;
    }

    @Override
    protected void recupComponents()
    {
        title = getIntent().getStringExtra(getString(R.string._intent_title));
        // Unchecked cast of the serialized list. createSections iterates it, so this extra must be
        // present.
        subjects = (ArrayList<Subject>)getIntent().getSerializableExtra(getString(R.string._intent_subjects));
        liste = (ExpandableListView) findViewById(R.id.activity_list_expandableListeView);
    }

    @Override
    protected void initializeComponents()
    {
        createSections();
        // Expands every section, so all subjects are shown without tapping the headers.
        for (int i = 0; i < sections.size(); i++)
        {
            liste.expandGroup(i);
        }
    }

    private void createSections()
    {
        ArrayList<Subject> subjectWhithoutCategory = new ArrayList<Subject>();
        for(Subject s: subjects)
        {
            // Sections are matched by category name, not id, so two categories with the same name
            // share one section. For example, subjects in categories A, B, A give section A with 2
            // items and then B with 1.
            if(s.category_id!=0)
            {
                Category c = App2biz.dbh.findById(Category.class, s.category_id);
                Section section = new Section(c.name);
                boolean found = false;
                for(Section se: sections)
                {
                    if(se.getName().equals(section.getName()))
                    {
                        found = true;
                        se.getItems().add(s);
                        break;
                    }
                }
                if(!found)
                {
                    section.getItems().add(s);
                    sections.add(section);
                }
            }
            else
            {
                subjectWhithoutCategory.add(s);
            }
        }
        // Uncategorised subjects form one last section, added only when there is at least one such
        // subject.
        if(subjectWhithoutCategory.size()>0)
        {
            Section s = new Section("Autre");
            s.getItems().addAll(subjectWhithoutCategory);
            sections.add(s);
        }
        adapter = createAdapter();
        liste.setAdapter(adapter);
        // Expands the first group as soon as the adapter is set. initializeComponents then expands
        // the rest.
        if (liste.getAdapter().getCount() > 0)
        {
            liste.expandGroup(0);
        }
    }
    
    

    private UniversalExpandableListAdapter createAdapter()
    {
        return new UniversalExpandableListAdapter(this, R.layout.activity_list_header, R.layout.activity_list_row, sections)
        {
            @Override
            public void onGroupViewCreated(Section item, int groupPosition, boolean isExpanded, View vue)
            {
                TextView title = (TextView) vue.findViewById(R.id.university_details_name);
                if (title != null)
                {
                    // Header text is the section name followed by its item count; a section
                    // holding 3 subjects shows its name and then " (3)".
                    StringBuilder strB = new StringBuilder("");
                    if (item.getName() != null)
                    {
                        strB.append(item.getName());
                    }
                    if (item.getItems() != null)
                    {
                        strB.append(" (" + item.getItems().size() + ")");
                    }
                    title.setText(strB);
                }
                ImageView img = (ImageView) vue.findViewById(R.id.university_details_puce);
                // Only colours the bar when the style string exists and contains '#'. This keeps
                // parseColor away from a null colour value.
                if (img != null && App2biz.style.navigation_bar_title_text_color != null && App2biz.style.navigation_bar_title_text_color.contains("#"))
                {
                    img.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
                }
            }

            @Override
            public void onElementViewCreated(Object item, int groupPosition, int childPosition, boolean isLastElement, View convertView)
            {
                final Subject s = (Subject) item;
                // Each field is set only when it has a value. Otherwise the view keeps whatever
                // text or image it already holds.
                TextView title = (TextView) convertView.findViewById(com.caldroid.R.id.title);
                if (title != null && s.name != null && s.name.length() > 0)
                {
                    title.setText(s.name);
                }
                TextView description = (TextView) convertView.findViewById(R.id.description);
                if (description != null && s.duration != null && s.duration != 0)
                {
                    description.setText(String.valueOf(s.duration));
                }
                ImageView picture = (ImageView) convertView.findViewById(R.id.photo_list_cell_picture);
                if (picture != null && s.image != null && s.image.length() > 0)
                {
                    // The image path stored on the subject is appended to a fixed base address
                    // before loading.
                    AppUtils.setImageViewWithUrl(UniversityListActivity.this, picture, "http://media.example" + s.image);
                }
                if (convertView != null)
                {
                    // The listener captures this row's Subject and passes it as the subject extra,
                    // which UniversityDetailsActivity reads when no subject id extra is given.
                    convertView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(UniversityListActivity.this, UniversityDetailsActivity.class);
                            intent.putExtra(UniversityListActivity.this.getString(R.string._intent_subject), s);
                            UniversityListActivity.this.startActivity(intent);
                        }
                    });
                }
            }
        };
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Uses the title from the intent, read in recupComponents.
        AppUtils.customizeActionBar(this, title);
    }
}
